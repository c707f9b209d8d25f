package addaction

/** The base of the add-action device rows: the list's row type (ActionFunction). */
typealias ContentInflater = ActionFunction
