/* Stand-in for the photo filter library's native part (not served): ImageEditActivity loads
 * "NativeImageProcessor" in a static block; the filter stand-in in stubs/com/zomato does its pixel work in Java,
 * so this library only has to load. */
int nativeImageProcessorLoaded(void) { return 1; }
