package app.automation

object JsonConverterProvider : Function0<L9.I> {

  /**
   * Each call builds a new L9.I; AutomationConfig caches the result behind a synchronized lazy.
   */
  override fun invoke(): L9.I {
    val builder = E7.c_2(1)
    return L9.I(builder)
  }

}
