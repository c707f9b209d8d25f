package app.setup3

/** The page where a designated contact's name and phone are typed in, as DesignateContactLambda names it. */
typealias EditRalvaLixFragment = DesignateContactFragment2
