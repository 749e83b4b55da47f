/*
 * Holds the layout options the user can edit and checks them before a run. Cytoscape shows the
 * @Tunable fields in a dialog and calls getValidationState to check the numeric ranges and the
 * seed text. The layout reads the values afterwards. The layout algorithm sets services when it
 * creates this context, so the options and the shared Cytoscape services travel together.
 */
package hu.melnozo.entopt;

import java.io.IOException;

import org.cytoscape.work.Tunable;
import org.cytoscape.work.TunableValidator;
import org.cytoscape.work.util.ListSingleSelection;

public class EntOptContext implements TunableValidator {
	
	@Tunable(description="Initialize node positions with")
	public ListSingleSelection<String> initNodePositionsWith = new ListSingleSelection<>("EntOpt coordinates", "Visible coordinates", "Random coordinates");

	//these fields are not shown to the user
	public String edgeWeightColumnName = "";
	public long remainingPreviewTimeInMillis;
	public long remainingStopTimeInMillis;
	
	@Tunable(description = "Forcing to stop after given time spent on calculation (number of seconds; 0: disable)")
	public int stopTimeInSec = 60;
	
	@Tunable(description = "Show preview of the layout during calculation (number of seconds; 0: disable)")
	public int previewTimeInSec = 5;	
				
	@Tunable(description = "Margin for components (percentage; 0..49)")
	public int paddingPercent = 5;
	
	@Tunable(description = "Use the below specified random seed value to create reproducible layouts (default: true)")
	public boolean useSpecifiedRandomSeed = true;

	@Tunable(description = "Random seed (integer, used only if you selected the previous checkbox)")
	public String randomSeedInput = "8762348589721";
	
	@Tunable(description = "Use the second power of the adjacency matrix")
	public boolean useSquaredAdjacencyMatrix= false;
		
	@Tunable(description = "Node parameter to optimize for")
	public ListSingleSelection<String> optimizedNodeParameter = new ListSingleSelection<String>("Position", "Order", "Width", "Normalization");

	@Tunable(description = "Main diagonal handling")
	public ListSingleSelection<String> mainDiagonalHandling = new ListSingleSelection<String>("Ignore", "Single", "Double");
	
	//services
	public EntOptServiceWarehouse services;


	//=====================================================================
	//Checker functions
	//=====================================================================

	@Override
	public ValidationState getValidationState(final Appendable errMsg) {
		// Every check runs even after an earlier one fails, so all messages are appended to errMsg
		// in order. Any single failure makes the result INVALID.
		boolean ok = true;

		try {
			try {			
				// Accepts 0 to 49 inclusive, so 50 is rejected, which matches the 0..49 range in
				// the dialog text.
				if(paddingPercent < 0 || paddingPercent >= 50) {
					ok = false;
					errMsg.append("Margin percent must be a positive integer smaller than 50.");
				}
				if(stopTimeInSec < 0) {
					ok = false;
					errMsg.append("Stop time must be a positive integer.");
				}			
				if(previewTimeInSec < 0) {
					ok = false;
					errMsg.append("Preview time must be a positive integer.");
				}			
				// The seed text is parsed only when it will be used. Text such as "12a", or a
				// number beyond the long range, throws NumberFormatException, which is reported
				// below.
				if(useSpecifiedRandomSeed) {
					Long.valueOf(randomSeedInput);				
				}
			} catch (final IOException ioException) {
			} catch (final NumberFormatException numberFormatException) {
				ok = false;
				errMsg.append("Random seed must be a long value.");
			}
		} catch (final Throwable throwable) {
		}

		return ok ? ValidationState.OK : ValidationState.INVALID;
	}
		
	/**
	 * Returns null when the fixed seed is switched off, so callers can tell the two cases apart.
	 * It parses the text again, so calling it with text that failed validation throws
	 * NumberFormatException.
	 */
	public Long getRandomSeed() {
		return useSpecifiedRandomSeed ? Long.valueOf(randomSeedInput) : null;
	}
			
}
