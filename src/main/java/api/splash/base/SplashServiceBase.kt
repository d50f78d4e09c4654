package api.splash.base

/**
 * Declares no members, so subclasses gain only the type.
 */
open abstract class SplashServiceBase
