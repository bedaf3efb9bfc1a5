/*
 * Holds a default word and a list of hot words for face-image searches.
 */
package com.cyvatro.android.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 表情搜索关键字的bean
 */
public class FaceHotwordsBean implements Serializable {

	private String default_word = "";
	private ArrayList<String> hot_words;

	public String getDefaultWord() {
		return default_word;
	}

	public void setDefaultWord(String default_word) {
		this.default_word = default_word;
	}

	public ArrayList<String> getHotWords() {
		// The list is created on first access, so this getter never returns null even when nothing
		// has set it.
		if (hot_words == null) {
			hot_words = new ArrayList<String>();
		}
		return hot_words;
	}

}
