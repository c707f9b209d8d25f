package com.drarano.unify.ui.scene.Geofencing

/**
 * The type of the geofencing screen's request states (loading, error, success and the rest);
 * T names what each state is about.
 */
class ViewState<T>
