// Stand-in for the Telnenix SDK's notification priority setting
// (com.telnenix.sdk.data.remote.api), which no registry serves: the value the app passes to init.
package com.telnenix.sdk.data.remote.api;

public enum NotificationDisplayPriorityConfiguration {
    SHOW_WITH_DEFAULT_PRIORITY
}
