// Stand-in for EasyProtector's EmulatorCheckCallback: told what an emulator check found.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
