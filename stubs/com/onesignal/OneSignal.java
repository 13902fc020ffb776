/* Stand-in for the OneSignal push SDK (stubs/), which needs an account's app id and its servers:
   it keeps the device's push opt-in. */
package com.onesignal;

public class OneSignal {

    private static final User USER = new User();

    public static User getUser() {
        return USER;
    }

    public static class User {

        private final PushSubscription pushSubscription = new PushSubscription();

        public PushSubscription getPushSubscription() {
            return pushSubscription;
        }
    }

    public static class PushSubscription {

        private boolean optedIn;

        public void optIn() {
            optedIn = true;
        }

        public void optOut() {
            optedIn = false;
        }

        public boolean getOptedIn() {
            return optedIn;
        }
    }
}
