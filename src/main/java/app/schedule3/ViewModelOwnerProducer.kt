package app.schedule3

/** The name SpecialDeviceScheduleFragment gives this package's store-owner lambda. */
typealias ViewModelOwnerProducer = ViewModelStoreLambda
