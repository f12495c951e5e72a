// Stand-in for PickImage's EPickType (not served here): where a picture is picked from.
package com.vansuita.pickimage.enums;

public enum EPickType {
    CAMERA, GALLERY
}
