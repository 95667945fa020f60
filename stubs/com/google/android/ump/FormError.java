// Stand-in for the User Messaging Platform consent SDK's form error (not served here).
package com.google.android.ump;

public class FormError {
}
