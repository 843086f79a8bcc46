// Stand-in for Unity mediation's LoadError: loads never fail here.
package com.unity3d.mediation.errors;

public enum LoadError {
    UNKNOWN
}
