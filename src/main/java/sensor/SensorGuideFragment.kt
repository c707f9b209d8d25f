package sensor

/**
 * The guide page SharedSetupViewModel.routeByCategory opens for a sensor without Zigbee or Z-Wave
 * pairing: app.setup3.ProductSelectFragment shows the product by the selected model and goes on to
 * the product intro and the found-device list (nothing else opens it).
 */
typealias SensorGuideFragment = app.setup3.ProductSelectFragment
