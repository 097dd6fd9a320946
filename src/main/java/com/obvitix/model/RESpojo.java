package com.obvitix.model;

/** Gson bean of RESParsing's list rows; nothing reads a field of it, so it has none. */
public class RESpojo {

}
