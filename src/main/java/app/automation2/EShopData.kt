/*
 * Holds a country code, a language and two URLs, one for IoT and one for the router.
 */
package app.automation2

data class EShopData(
  val countryCode: String,
  val iot_url: String,
  val router_url: String,
  val lang: String
)
