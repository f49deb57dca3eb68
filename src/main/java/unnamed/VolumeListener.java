/*
 * Applies volume events to one ad session's media player and replies with success true. An event
 * is ignored unless AdSession.matches accepts it and the session is active.
 */
package unnamed;

public final class VolumeListener implements EventListener {
   public final AdSession session;

   public VolumeListener(AdSession session) {
      this.session = session;
   }

   @Override
   public final void onEvent(Event event) {
      AdSession session = this.session;
      if(AdSession.matches(session, event) && session.active) {
         Json data = event.data;
         double volume;
         synchronized(data.data) {
            // A missing or non-numeric "volume" reads as 0.0, which mutes both channels.
            volume = data.data.optDouble("volume", 0.0D);
         }

         float level = (float)volume;
         AdState adState = AdcCore.getController().adState;
         session.mediaPlayer.setVolume(level, level);
         Json response = new Json();
         AdcCore.putBoolean2(response, "success", true);
         event.reply(response).send();
      }

   }
}
