package com.base.common.network;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    @Test
    public void versionNamesCompareNumberByNumberAgainstTheInstalledOne() {
        UpgradeManager m = new UpgradeManager(null, RuntimeEnvironment.getApplication()); // installed: 1.0
        assertTrue(m.isNewer("1.0.1"));
        assertTrue(m.isNewer("1.10"));
        assertFalse(m.isNewer("1.0.0"));
        assertFalse(m.isNewer("0.9.9"));
    }
}
