/*
 * Adds no members to User; it is a separate type with User's fields.
 */
package com.telvafen.scene.model;

public class RsUser extends User {
}
