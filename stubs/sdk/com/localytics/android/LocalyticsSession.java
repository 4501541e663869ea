// Stand-in for the Localytics analytics SDK's session type. The app only holds and passes a
// reference to it, and never opens one.
package com.localytics.android;

public class LocalyticsSession {
}
