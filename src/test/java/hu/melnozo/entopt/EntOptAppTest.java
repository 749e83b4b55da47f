/*
 * Runs the app through the host launcher: starting it must register the layout service under the
 * expected menu, display name and name, and invalid settings must all be reported in one
 * IllegalArgumentException before anything is laid out, while the boundary values still run.
 */
package hu.melnozo.entopt;

import static hu.melnozo.entopt.LayoutTestSupport.reference;
import static hu.melnozo.entopt.LayoutTestSupport.run;
import static hu.melnozo.entopt.LayoutTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.junit.Test;
import org.osgi.framework.ServiceReference;

import hu.melnozo.entopt.LayoutTestSupport.RecordingView;

public class EntOptAppTest {
	
	@Test
	public void startingTheAppRegistersTheLayoutUnderTheLayoutMenu() throws Exception {
		// reference() starts the framework only on its first call, so both tests use one started
		// app.
		ServiceReference<CyLayoutAlgorithm> reference = reference();
		CyLayoutAlgorithm layout = reference.getBundle().getBundleContext().getService(reference);
		assertEquals("Layout.Cytoscape Layouts", reference.getProperty("preferredMenu"));
		assertEquals("Relative Entropy Optimization (EntOpt) Layout", layout.toString());
		assertEquals("EntOptLayout", layout.getName());
	}
	
	@Test
	public void invalidSettingsAreAllReportedAndNothingIsLaidOut() throws Exception {
		RecordingView view = view("a b", "b c");
		try {
			// Each of the four settings is invalid by itself; one exception must carry all four
			// messages.
			run(view, "paddingPercent=60", "stopTimeInSec=-1", "previewTimeInSec=-1", "randomSeedInput=1.5");
			fail("invalid settings ran");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("Margin percent must be a positive integer smaller than 50."));
			assertTrue(e.getMessage().contains("Stop time must be a positive integer."));
			assertTrue(e.getMessage().contains("Preview time must be a positive integer."));
			assertTrue(e.getMessage().contains("Random seed must be a long value."));
		}
		// No view update and no relEntX column show the settings are checked before any layout or
		// attribute writing.
		assertEquals(0, view.updates);
		assertNull(view.getModel().getDefaultNodeTable().getColumn("relEntX"));
		
		// The bounds themselves are valid, and the seed text is not read without the checkbox.
		run(view, "paddingPercent=49", "stopTimeInSec=0", "previewTimeInSec=0",
				"useSpecifiedRandomSeed=false", "randomSeedInput=none");
		// One update fits a single round: with a preview time of 0 the task queues no follow-up.
		assertEquals(1, view.updates);
	}
	
}
