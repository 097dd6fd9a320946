package com.obvitix.model;

/** Gson bean of ProfileParsing's list rows; nothing reads a field of it, so it has none. */
public class ProfilePojo {

}
