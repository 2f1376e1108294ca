/*
 * Holds four public integer constants in a final class with no other members.
 */
package com.melvotor.photocrop;

public final class ResourceIds {
    public static final int firstId = 2131099705;
    public static final int secondId = 2131099706;
    public static final int thirdId = 2131099707;
    public static final int fourthId = 2131099708;
}
