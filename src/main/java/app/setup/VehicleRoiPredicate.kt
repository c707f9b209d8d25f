/*
 * Matches only Feature.VEHICLE_DETECTION_WITH_ROI, compared by identity.
 */
package app.setup

import com.drarano.unify.model.Feature

public object VehicleRoiPredicate : Function1<Feature, Boolean> {
  override fun invoke(it: Feature): Boolean {
	return it === Feature.VEHICLE_DETECTION_WITH_ROI
  }
}
