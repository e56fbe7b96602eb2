/*
 * A positionable item that exposes one source endpoint and one target endpoint.
 */
package app.view;

public interface EndpointPair extends Positionable
{
  Endpoint getSource();
  
  Endpoint getTarget();
}
