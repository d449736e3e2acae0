/*
 * Request states that screens observe; SplashActivity reacts to loading, success and error.
 */
package com.belbetra.aoglp20.General;

public enum State {
    idle,
    loading,
    success,
    error
}
