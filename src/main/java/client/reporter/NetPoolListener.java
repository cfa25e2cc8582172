package client.reporter;

import client.component.auth.ZoneURI;
import client.net2.NetCommand;
import client.net2.listener.NetErrorEvent;
import client.net2.listener.NetEvent;
import client.net2.listener.NetResultEvent;
import client.net2.listener.NetState;
import client.net2.listener.TypedNetPoolListener;
import client.utils.Utils;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URI;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

import server.protocol2.Request;
import server.protocol2.Response;

/**
 * Обработчик событий сетевого пула.
 * <p>
 * При ошибке выполнения команды предлагает пользователю перейти на следующий тип URI и
 * заменяет {@link Env#net} пулом с новым URI.
 *
 * @see ZoneURI
 */
public class NetPoolListener implements TypedNetPoolListener<Request, Response> {

   /**
    * Преобразователь типа URI.
    */
   @NotNull
   private final ZoneURI           zoneURI;
   /**
    * {@code false} - пользователь отказался от смены типа URI.
    */
   private volatile  boolean changeUri = true;

   /**
    * @param zoneURI преобразователь типа URI.
    *
    * @see Env#zone
    * @see Env#net
    */
   public NetPoolListener(@NotNull final ZoneURI zoneURI) {
      this.zoneURI = zoneURI;
   }


   @Override
   public void onState(
         @NotNull final NetCommand<Request, Response> netCommand,
         @NotNull final NetEvent<Request, Response> event,
         @NotNull final NetState state) {
   }


   @Override
   public void onResult(
         @NotNull final NetCommand<Request, Response> netCommand,
         @NotNull final NetResultEvent<Request, Response> result) {
      System.out.println(result.getTelemetry());
      if (!result.getResponse().isSuccess()) {
         final String exceptionStackTrace = result.getResponse().getExceptionStackTrace();
         if (exceptionStackTrace != null) {
            System.err.print(exceptionStackTrace);
         }
      }
   }


   @Override
   public void onError(
         @NotNull final NetCommand<Request, Response> netCommand,
         @NotNull final NetErrorEvent<Request, Response> error) {
      error.getFailure().printStackTrace();
      // The prompt is skipped once the user has declined, when the zone has no further URI type,
      // and for LOGOUT and REFRESH failures.
      if (changeUri &&
          zoneURI.hasNext(Env.zone) &&
          !netCommand.getCommand().equals("LOGOUT") &&
          !netCommand.getCommand().equals("REFRESH")) {
         // Network errors may arrive off the event dispatch thread, so the prompt is posted to it
         // because Swing dialogs must be shown there.
         SwingUtilities.invokeLater(this::confirmChangeUri);
      }
   }


   private void confirmChangeUri() {
      final Dialog dialog = Utils.getActiveModalDialog();
      if (dialog != null) {
         // ждём закрытия текущего модального диалога, чтобы не перекрывать его
         dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(final WindowEvent e) {
               showConfirmDialog();
               // The listener is removed after its first use, so a later closing of the same
               // dialog shows no second prompt.
               dialog.removeWindowListener(this);
            }
         });
      } else {
         showConfirmDialog();
      }
   }


   private void showConfirmDialog() {
      // Several errors can each queue a prompt, and an earlier answer may have declined the switch
      // or used up the last URI type, so both are checked again before asking.
      if (!changeUri || !zoneURI.hasNext(Env.zone)) {
         return;
      }
      // The prompt is owned by the focused window so it stays in front of it; the main frame is
      // used when no window is active.
      Window parent = FocusManager.getCurrentManager().getActiveWindow();
      if (parent == null) {
         parent = Env.mainFrame;
      }
      final int res = JOptionPane.showConfirmDialog(
            parent,
            Env.bundle.getString("Common.net.changeAddress"),
            Env.bundle.getString("Common.dialog.questionTitle"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE);
      // Only an explicit "No" stops future prompts; closing the dialog leaves changeUri set, so
      // the next error asks again.
      if (res == JOptionPane.NO_OPTION) {
         changeUri = false;
      }
      if (res == JOptionPane.YES_OPTION) {
         final URI newUri = zoneURI.setNext(Env.zone);
         // Env.net is replaced by a duplicate of the pool whose service uses the new URI, so later
         // commands go to the new address.
         Env.net = Env.net.duplicate(Env.net.getService().newBuilder()
               .withUri(newUri)
               .build());
         System.out.println("Switched to an alternate URL");
         JOptionPane.showMessageDialog(
               parent,
               Env.bundle.getString("Common.net.addressChanged"),
               Env.bundle.getString("Common.dialog.resultTitle"),
               JOptionPane.INFORMATION_MESSAGE);
      }
   }

}
