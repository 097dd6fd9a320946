// Stand-in for com.google.myjson.JsonObject, a renamed copy of Google's Gson JsonObject: the app
// only declares a field of this type; it hands on to the real com.google.gson.JsonObject.
package com.google.myjson;

public class JsonObject {
	private final com.google.gson.JsonObject object = new com.google.gson.JsonObject();

	@Override
	public String toString() {
		return object.toString();
	}
}
