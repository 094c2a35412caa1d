// Stand-in for the AppBrain SDK: the settings the service sends. None are read.
package com.appbrain;

public class RemoteSettings {
}
