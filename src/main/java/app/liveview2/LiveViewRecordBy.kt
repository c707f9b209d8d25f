package app.liveview2

// The players and the record button name the two export targets by how the file is given.
typealias LiveViewRecordByName = LiveViewRecordDataGen1
typealias LiveViewRecordByFile = LiveViewRecordDataGen2
