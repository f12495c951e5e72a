// Stand-in for PickImage's IPickCancel (not served here).
package com.vansuita.pickimage.listeners;

public interface IPickCancel {
    void onCancelClick();
}
