// Stand-in for EasyImage's MediaSource: where a picked file came from (the stand-in only takes
// pictures with the camera).
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    CAMERA
}
