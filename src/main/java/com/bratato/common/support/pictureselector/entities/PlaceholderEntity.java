/*
 * Declares an empty marker type with no fields or behavior.
 */
package com.bratato.common.support.pictureselector.entities;

public class PlaceholderEntity {
}
