// Stand-in for Unity mediation's ShowError: shows never fail here.
package com.unity3d.mediation.errors;

public enum ShowError {
    UNKNOWN
}
