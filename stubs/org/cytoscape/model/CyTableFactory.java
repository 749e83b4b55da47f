/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.model;

public interface CyTableFactory {
}
