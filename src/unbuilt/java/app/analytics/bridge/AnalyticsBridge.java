/*
 * Adapts a MeasurementSession to the MeasurementBridgeApi interface: every method passes its
 * arguments straight to the session method of the same name and returns its result unchanged, with
 * no checks, caching or conversion. The session is fixed at construction, so all calls share its
 * state.
 */
package app.analytics.bridge;

import android.os.Bundle;

import measurement.client.MeasurementSession;

import java.util.List;
import java.util.Map;

import measurement.api.MeasurementBridgeApi;

public final class AnalyticsBridge implements MeasurementBridgeApi {
	/**
	 * Given once by the constructor; if null, the first call on the bridge throws a
	 * NullPointerException.
	 */
	public final MeasurementSession session;

	public AnalyticsBridge(MeasurementSession measurementSession) {
		this.session = measurementSession;
	}

	@Override
	public final long getSessionTimeMillis() {
		return this.session.getSessionTimeMillis();
	}

	@Override
	public final int getUserPropertyCount(String name) {
		return this.session.getUserPropertyCount(name);
	}

	@Override
	public final void clearUserProperty(String name) {
		this.session.clearUserProperty(name);
	}

	@Override
	public final void logEvent(String origin, String name, Bundle params) {
		this.session.logEvent(origin, name, params);
	}

	@Override
	public final String getAppInstanceId() {
		return this.session.getAppInstanceId();
	}

	@Override
	public final String getCurrentScreenName() {
		return this.session.getCurrentScreenName();
	}

	@Override
	public final List getUserProperties(String origin, String name) {
		return this.session.getUserProperties(origin, name);
	}

	@Override
	public final Map getUserPropertiesMap(String origin, String name, boolean includeInternal) {
		return this.session.getUserPropertiesMap(origin, name, includeInternal);
	}

	@Override
	public final String getCurrentScreenClass() {
		return this.session.getCurrentScreenClass();
	}

	@Override
	public final String getGmpAppId() {
		return this.session.getGmpAppId();
	}

	/**
	 * The timeout travels as a String; the bridge does no parsing of its own.
	 */
	@Override
	public final void setSessionTimeout(String value) {
		this.session.setSessionTimeout(value);
	}

	@Override
	public final void setDefaultEventParameters(Bundle bundle) {
		this.session.setDefaultEventParameters(bundle);
	}

	@Override
	public final void logEventInternal(String origin, String name, Bundle params) {
		this.session.logEventInternal(origin, name, params);
	}
}
