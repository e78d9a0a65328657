/*
 * Runs an external program as a child process and plays one game of the given Snake against it. It
 * writes the board description to the program's standard input, then repeatedly reads one
 * whitespace-separated token of moves from its standard output, applies it through moveSnake, and
 * writes back the food cells that appeared. A second thread copies the program's standard error
 * lines into the message area while the runner's running flag stays set. The loop ends on a -1
 * result from moveSnake, after 1000 tokens, when output ends or on an error; the process is then
 * destroyed and the score reported.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;
import java.util.Scanner;

class Runner extends Thread
{
  /**
   * The game whose counters, board and running flag this runner resets, advances and reports.
   */
  final Snake p;
  Process process = null;
  /**
   * Cleared by Snake.stop; checked only between reads, so a read blocked on the program ends when
   * stop destroys the process.
   */
  boolean running;
  public Runner(Snake _p)
  {
    p = _p;
  }
  public void run()
  {
    running = true;
    String processName = p.getProcessName();
    try
    {
      // Reset before starting the process so the final report counts only this run.
      p.moves = p.food = 0;
      process = Runtime.getRuntime().exec(processName);
      
      // Set before any move is sent, because moveSnake applies characters only while this flag is
      // true.
      p.running = true;
      Scanner scanner = new Scanner(process.getInputStream());

      final BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      final DataOutputStream stream = new DataOutputStream(process.getOutputStream());
      new Thread(new Runnable() {
        String stderr = "";
        int MAX = 1000000;
        public void run() {
          try {
          String s;
          while ((s = br.readLine()) != null && running)
          {
          p.addMessage(s);
          } }
          catch (Exception e) { e.printStackTrace(); }
        }
      }).start();

      StringBuffer buffer = new StringBuffer(200);
      // Header sent once: N, M, K, start x and start y each on its own line, then obstacle x,
      // obstacle y, food x and food y as counted lists from format.
      buffer.append(p.N).append("\n");
      buffer.append(p.M).append("\n");
      buffer.append(p.K).append("\n");
      buffer.append(p.sx).append("\n");
      buffer.append(p.sy).append("\n");
      buffer.append(format(p.ox));
      buffer.append(format(p.oy));
      buffer.append(format(p.fx));
      buffer.append(format(p.fy));
      stream.write(buffer.toString().getBytes());
      stream.flush();
      p.addMessage("Started...");
      int i;
      for (i = 0; i < 1000 && running; i++)
      {
        buffer.delete(0, buffer.length());
        // Blocks until the program prints a token such as "SSRL", and throws
        // NoSuchElementException once its output ends.
        String in = scanner.next();
        int[] foodChanges = p.moveSnake(in);
        // The single value -1 means moveSnake ended the game, through death, a bad character or
        // the move cap.
        if (foodChanges.length == 1 && foodChanges[0] == -1) {
          if (!p.novis) p.view.repaint();
          break;
        }
        // Sends the new food as x,y pairs behind a count, so one food at (3,7) is sent as "2 3 7"
        // and none as "0".
        buffer.append(format(foodChanges));
        stream.write(buffer.toString().getBytes());
        stream.flush();
      }
      // i reaches 1000 only when every pass ran without a break and with running still set.
      if (i == 1000)
      {
        p.addMessage("Game over due to 1,000 calls to moveSnake");
        p.running = false;
      }
    }
    catch (NoSuchElementException e)
    {
      // scanner.next() throws this once the program's output ends, which can be before it has
      // exited, so the status is waited for.
      p.addMessage("Game over because your program exited with status: " + process.onExit().join().exitValue());
      p.running = false;
    }
    catch (IOException e)
    {
      p.running = false;
      p.addMessage("ERROR: " + e.getMessage(), true);
      p.addMessage("Your program has terminated (or failed to start).");
    }
    catch (Exception e)
    {
      p.addMessage("Your program has terminated.");
    }
    if (process != null) process.destroy();
    p.addMessage("You played for " + p.moves + " moves, and ate " + p.food + " food.", true);
  }
  /**
   * Writes the length and then the values, space separated, on one line: {4, 9} becomes "2 4 9"
   * and an empty array becomes "0".
   */
  static String format(int[] arr)
  {
    StringBuffer buffer = new StringBuffer(100);
    buffer.append(arr.length);
    for (int j = 0; j < arr.length; j++)
    {
      buffer.append(' ').append(arr[j]);
    }
    buffer.append('\n');
    return buffer.toString();
  }
}
