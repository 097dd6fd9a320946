// Stand-in for com.google.myjson.Gson, a renamed copy of Google's Gson: hands every call on to
// the real com.google.gson.Gson on the class path.
package com.google.myjson;

import java.io.Reader;

public class Gson {
	private final com.google.gson.Gson gson = new com.google.gson.Gson();

	public <T> T fromJson(Reader json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}

	@Override
	public String toString() {
		return gson.toString();
	}
}
