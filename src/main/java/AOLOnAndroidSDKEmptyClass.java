/**
 * Declares an empty class whose only member is a public no-argument constructor.
 */
class AOLOnAndroidSDKEmptyClass {
    public AOLOnAndroidSDKEmptyClass() {
    }
}
