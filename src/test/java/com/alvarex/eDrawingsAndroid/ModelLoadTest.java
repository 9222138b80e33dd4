/*
 * Opens documents in ModelViewActivity through TestSupport.openInViewer, then checks the engine's
 * loaded path, the viewer's title and configuration spinner, and any toast. One test declares an
 * assembly with two configurations. The other deletes the file first so that reading fails.
 */
package com.alvarex.eDrawingsAndroid;

import android.view.View;

import com.alvarex.eDrawingsAndroid.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelLoadTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void anAssemblyFromTheFileListLoadsWithItsNameAsTitle() throws Exception {
        File file = TestSupport.document("gear.sldasm");
        // Declaring two configurations is what should make the spinner visible.
        EngineStandIn.describeModel(file.getPath()).configurations("Default", "Light");

        ModelViewActivity viewer = TestSupport.openInViewer(file).get();

        assertEquals(file.getPath(), EngineStandIn.loadedPath());
        assertEquals("gear.sldasm", viewer.getSupportActionBar().getTitle());
        // updateUI ran: the configuration spinner shows for an assembly with two configurations.
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.spinner).getVisibility());
        // No toast at all means that loading reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileTheEngineCannotReadGivesTheReadErrorToast() throws Exception {
        File file = TestSupport.document("gear.sldprt");
        // The viewer is handed a path to a file that no longer exists; the assertion makes sure
        // the delete happened.
        assertTrue(file.delete());

        TestSupport.openInViewer(file);

        // The exact read-error text must match, including the two spaces after the first full
        // stop.
        assertEquals("Error reading file.  Check version of file.", ShadowToast.getTextOfLatestToast());
    }
}
