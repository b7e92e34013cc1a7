// Stand-in for EasyImage's ChooserType: which sources the chooser offers. Kept by the builder
// only; the stand-in opens no chooser.
package pl.aprilapps.easyphotopicker;

public enum ChooserType {
    CAMERA_AND_GALLERY
}
