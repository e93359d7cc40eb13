package com.dalveren.navigator;

/**
 * Base of the objects that cross a bridge as JSON; Gson writes their fields.
 */
public abstract class Jsonable {
}
