/*
 * Base type for models that read themselves from JSON text and write themselves back as JSON text.
 */
package com.lorrono.ads.splash.model;

/**
 * JSON数据抽象类
 */
public abstract class JsonModel {
    public abstract JsonModel parse(String jsonStr);

    public abstract String toJson();
}
