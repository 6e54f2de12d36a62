/*
 * Checks under Robolectric that, with no folder chosen, the save folder is Camera22 inside public
 * DCIM. It also checks that createSaveFile makes that folder and that two calls in a row give
 * different files, named IMG_, eight digits, underscore, six digits, .jpg.
 */
package com.base.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveFileUtilsTest {
    @Test
    public void withoutAChosenFolderFilesGoToCamera22UnderDcimEachWithItsOwnName() {
        Context context = RuntimeEnvironment.getApplication();
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals(new File(dcim, "Camera22").getPath(), SaveFileUtils.getSaveFolder(context));
        File first = SaveFileUtils.createSaveFile();
        File second = SaveFileUtils.createSaveFile();
        // Both calls run back to back, so the names must differ even within the same instant.
        assertNotEquals(first, second);
        assertEquals(new File(dcim, "Camera22"), first.getParentFile());
        assertTrue(first.getParentFile().isDirectory());
        assertTrue(first.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
    }
}
