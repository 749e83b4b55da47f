/* Stand-in for Cytoscape's API (not served by Maven Central): only what this app and the host launcher call. */
package org.cytoscape.service.util;

import java.util.Hashtable;
import java.util.Properties;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractCyActivator implements BundleActivator {

	protected <S> S getService(BundleContext context, Class<S> serviceClass) {
		return context.getService(context.getServiceReference(serviceClass));
	}

	protected void registerService(BundleContext context, Object service, Class<?> serviceClass, Properties properties) {
		Hashtable<String, Object> serviceProperties = new Hashtable<>();
		properties.forEach((key, value) -> serviceProperties.put((String) key, value));
		context.registerService(serviceClass.getName(), service, serviceProperties);
	}

	@Override
	public void stop(BundleContext context) {
	}
}
