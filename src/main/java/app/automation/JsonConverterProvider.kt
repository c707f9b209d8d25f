package app.automation

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object JsonConverterProvider : Function0<Moshi> {

  /**
   * Each call builds a new Moshi; AutomationConfig caches the result behind a synchronized lazy.
   */
  override fun invoke(): Moshi {
    return Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
  }

}
