// Stand-in for editcodeview's EditCodeWatcher (com.bigbangbutton.editcodeview), which no registry
// serves: told the whole code each time it changes.
package com.bigbangbutton.editcodeview;

public interface EditCodeWatcher {
    void onCodeChanged(String code);
}
