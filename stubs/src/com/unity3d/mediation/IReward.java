// Stand-in for Unity mediation's IReward: only the type is used.
package com.unity3d.mediation;

public interface IReward {
}
