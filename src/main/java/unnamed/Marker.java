package unnamed;

/**
 * Marker interface that declares no methods, with one empty implementation nested inside.
 */
interface Marker {
  final class DefaultMarker implements Marker {
  }
}
