/*
 * Local stand-in for the co.mobiwise.materialintro library, which no registry serves. Only what
 * the app uses is here.
 */
package co.mobiwise.materialintro.shape;

/**
 * Where the focus sits on the target. The stand-in draws no focus shape.
 */
public enum FocusGravity {
    CENTER
}
