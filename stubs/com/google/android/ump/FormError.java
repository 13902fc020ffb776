/* Stand-in for Google's User Messaging Platform consent SDK (stubs/), which is not served here: the members that the app calls. */
package com.google.android.ump;

public class FormError {
}
