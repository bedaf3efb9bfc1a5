package com.sky.manhua.entity;

/**
 * 制作器中一段文字的信息（颜色、内容），记在 MakerInfo 里随作品上传。
 */
public class TextInfo {
	public String color;
	public String content;
}
