// Stand-in for the IDE platform API: only the members this project calls.
package com.intellij.remote;

public abstract class BaseRemoteProcessHandler {
}
