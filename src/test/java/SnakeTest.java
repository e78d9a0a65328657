/*
 * Tests the Snake game through its window, its game logic and its command line. Window tests call
 * Snake.main, find the frame it shows and drive its fields, buttons and slider. They then compare
 * the resulting map with one that generated builds directly from the same seed and sizes. Logic
 * tests build a tiny board by hand with game and call moveSnake, or run a Runner on it, against a
 * shell script that player writes to stand in for the player's program. Runs that end in
 * System.exit go through java in a child JVM.
 */
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Window tests find the parts of the frame that Snake.main shows; runs that end in System.exit, and
 * -novis, run in a child JVM. Everything needs a display, so run under xvfb-run.
 */
public class SnakeTest
{
  // Starts at (18, 14) facing +y with no obstacles, so a few S moves are safe.
  static final String[] MAP = { "-s", "3", "-N", "20", "-M", "5", "-K", "3", "-p", "0" };
  /**
   * Each test gets a fresh folder, so player.sh and its .in copy never carry over between tests.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set by player and read by in, so in only works after player in the same test.
   */
  File script;

  /**
   * Stops each Snake frame before disposing it, so the next test's window call cannot pick up a
   * frame left by this one.
   */
  @After public void close()
  {
    for (Frame f : Frame.getFrames())
    {
      if (f instanceof Snake) ((Snake)f).stop();
      f.dispose();
    }
  }

  // A player that copies its stdin to script.in, writes a line to stderr, prints the moves after
  // the first argument, closes its stdout and then lives on for that many seconds.
  String player(String... args) throws Exception
  {
    script = new File(tmp.getRoot(), "player.sh");
    // exec 3<&0 keeps stdin on fd 3, because sh gives a background job /dev/null as stdin; $0 is
    // the script path, so the copy lands beside it; exec >&- ends the output while the process
    // lives on.
    Files.write(script.toPath(), ("exec 3<&0\ncat <&3 > \"$0.in\" 2>/dev/null &\necho player started >&2\n"
        + "t=$1; shift\nfor m; do echo $m; done\nexec >&-\nexec sleep $t\n").getBytes());
    // For example player("1", "S", "S") returns "sh <folder>/player.sh 1 S S".
    return "sh " + script + " " + String.join(" ", args);
  }
  String in() throws Exception
  {
    return new String(Files.readAllBytes(new File(script + ".in").toPath()));
  }

  /**
   * Extra flags come before MAP, e.g. with("-t", "40") gives -t 40 -s 3 -N 20 and so on.
   */
  static String[] with(String... args)
  {
    List<String> all = new ArrayList<String>();
    Collections.addAll(all, args);
    Collections.addAll(all, MAP);
    return all.toArray(new String[0]);
  }

  static Snake window(String... args)
  {
    Snake.main(args);
    Snake shown = null;
    // The last showing Snake in Frame.getFrames order wins; null is returned if none is showing.
    for (Frame f : Frame.getFrames()) if (f instanceof Snake && f.isShowing()) shown = (Snake)f;
    return shown;
  }
  /**
   * Depth first in getComponents order, and a matching container is still searched, so fields can
   * rely on indexes.
   */
  static <T> List<T> all(Container c, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents())
    {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) found.addAll(all((Container)child, type));
    }
    return found;
  }
  static void click(Snake s, String text)
  {
    // doClick runs the listeners before returning; if no button has the text, nothing happens.
    for (JButton b : all(s, JButton.class)) if (b.getText().equals(text)) b.doClick();
  }
  // The N, M, K, p and seed fields, then the command field.
  static List<JTextField> fields(Snake s)
  {
    return all(s, JTextField.class);
  }
  static String texts(Snake s)
  {
    StringBuffer buffer = new StringBuffer();
    // Joins the first five fields with single spaces and no trailing space, e.g. "20 4 3 0.2 5".
    for (int i = 0; i < 5; i++) buffer.append(fields(s).get(i).getText()).append(i < 4 ? " " : "");
    return buffer.toString();
  }

  /**
   * No window is shown; the seeded Random makes the map depend only on these arguments.
   */
  static Snake generated(int seed, int N, int M, int K, double p)
  {
    Snake s = new Snake();
    s.N = N; s.M = M; s.K = K; s.p = p;
    s.r = new Random(seed);
    s.generate(false);
    return s;
  }
  /**
   * Only coordinate arrays and the start cell are compared, not the board itself.
   */
  static void assertMap(Snake expected, Snake actual)
  {
    assertArrayEquals(expected.ox, actual.ox);
    assertArrayEquals(expected.oy, actual.oy);
    assertArrayEquals(expected.fx, actual.fx);
    assertArrayEquals(expected.fy, actual.fy);
    assertEquals(expected.sx, actual.sx);
    assertEquals(expected.sy, actual.sy);
  }

  // A 5x5 board with K = 2, food at (3, 2) and the snake on the given cells, tail first, facing +y.
  static Snake game(int... cells)
  {
    Snake s = new Snake();
    s.novis = s.running = true;
    s.N = 5; s.M = 1; s.K = 2;
    s.r = new Random(1);
    // Indexed [x][y]; the tests use -1 for obstacle, 1 for food and 2 for snake.
    s.board = new int[5][5];
    // Room for 25 body cells, enough for the snake to fill the 5x5 board.
    s.bx = new int[25]; s.by = new int[25];
    s.ox = s.oy = new int[0];
    s.fx = new int[] { 3 }; s.fy = new int[] { 2 };
    s.board[3][2] = 1;
    for (int i = 0; i < cells.length; i += 2)
    {
      // Each x, y pair goes into slot i / 2, and sx, sy end on the last pair, the head.
      s.bx[i / 2] = s.sx = cells[i];
      s.by[i / 2] = s.sy = cells[i + 1];
      s.board[s.sx][s.sy] = 2;
    }
    // For game(2, 0) head is 0: a one-cell snake.
    s.head = cells.length / 2 - 1;
    s.used = 1 + cells.length / 2;
    return s;
  }

  // Runs a Runner on s in this thread and returns what it printed.
  static String play(Snake s, String command)
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush lets the buffer see each line as printed; finally restores System.out even if run
    // throws.
    System.setOut(new PrintStream(printed, true));
    s.procname = command;
    try
    {
      new Runner(s).run();
    }
    finally
    {
      System.setOut(out);
    }
    return printed.toString();
  }

  // Runs Snake.main in a child JVM and returns its output and exit status.
  static String java(String... args) throws Exception
  {
    List<String> command = new ArrayList<String>();
    // The class path is relative, so the tests must run from the project root.
    Collections.addAll(command, System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "Snake");
    Collections.addAll(command, args);
    // Merging stderr lets the output include the player's stderr line that Snake passes on.
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // readAllBytes returns when the child closes its output; waitFor then supplies the status
    // appended as "exit N".
    String output = new String(process.getInputStream().readAllBytes());
    return output + "exit " + process.waitFor();
  }

  @Test public void windowOpensOnTheMapTheFlagsGive()
  {
    Snake s = window("-s", "5", "-N", "20", "-M", "4", "-K", "3", "-p", "0.2");
    assertMap(generated(5, 20, 4, 3, 0.2), s);
    assertEquals("20 4 3 0.2 5", texts(s));
  }

  @Test public void generateMapRebuildsFromTheFields()
  {
    Snake s = window(MAP);
    String[] values = { "15", "3", "2", "0.1", "9" };
    for (int i = 0; i < 5; i++) fields(s).get(i).setText(values[i]);
    click(s, "Generate Map");
    assertEquals(15, s.N);
    assertMap(generated(9, 15, 3, 2, 0.1), s);
  }

  @Test public void newParametersDrawANewSeedUnlessTheFieldIsEdited()
  {
    Snake s = window(MAP);
    click(s, "New Parameters and Map");
    // Since the check on the drawn map uses s's own fields, it holds whatever the click drew, as
    // long as seed 42 was kept.
    assertNotEquals(3, s.seed);
    assertEquals(s.N + " " + s.M + " " + s.K + " " + s.p + " " + s.seed, texts(s));
    fields(s).get(4).setText("42");
    click(s, "New Parameters and Map");
    assertTrue(texts(s), texts(s).startsWith("37 ") && texts(s).endsWith(" 42"));
    assertMap(generated(42, s.N, s.M, s.K, s.p), s);
  }

  @Test public void selectExecutablePutsThePathInTheCommandField() throws Exception
  {
    Snake s = window(MAP);
    final File bot = tmp.newFile("bot");
    // Started before the click because the assertion after it expects the chooser already
    // approved; it polls every 50 ms.
    new Thread()
    {
      public void run()
      {
        try
        {
          while (true)
          {
            for (Window w : Window.getWindows())
            {
              final List<JFileChooser> c = all(w, JFileChooser.class);
              if (!w.isShowing() || c.isEmpty()) continue;
              // The chooser is changed on the event thread, as Swing requires.
              SwingUtilities.invokeLater(new Runnable() {
                public void run() { c.get(0).setSelectedFile(bot); c.get(0).approveSelection(); }
              });
              return;
            }
            Thread.sleep(50);
          }
        }
        catch (InterruptedException e) { }
      }
    }.start();
    click(s, "Select Executable");
    assertEquals(bot.getPath(), fields(s).get(5).getText());
  }

  @Test public void startRunsTheCommandFieldOnTheMap() throws Exception
  {
    Snake s = window(MAP);
    // The player sends S twice, closes its output, sleeps a second and exits with status 0.
    fields(s).get(5).setText(player("1", "S", "S"));
    click(s, "Start Simulation");
    // Waiting for the game thread makes sure the final messages are already in err.
    s.current.join();
    // The map starts with N, M, K and the start cell, one number per line.
    assertTrue(in().startsWith("20\n5\n3\n18\n14\n"));
    String text = s.err.getText();
    assertTrue(text, text.contains("player started"));
    assertTrue(text, text.contains("Game over because your program exited with status: 0"));
    assertTrue(text, text.contains("You played for 2 moves, and ate 0 food."));
  }

  @Test public void stopEndsTheProgramAndTheScoreFollows() throws Exception
  {
    Snake s = window(MAP);
    fields(s).get(5).setText(player("30"));
    click(s, "Start Simulation");
    while (!s.err.getText().contains("Started...")) Thread.sleep(20);
    // The player would sleep 30 seconds, so only Stop can end it; both the thread and the process
    // are dead once click returns.
    click(s, "Stop Simulation");
    assertFalse(s.current.isAlive());
    assertFalse(s.current.process.isAlive());
    assertTrue(s.err.getText(), s.err.getText().contains("You played for 0 moves, and ate 0 food."));
  }

  @Test public void sliderAndTSetTheDelay()
  {
    JSlider slider = all(window(MAP), JSlider.class).get(0);
    slider.setValue(90);
    // Snake.ST is static, so each window call below changes it for the whole JVM; -t 200 puts the
    // slider at 100 and ST at 0.
    assertEquals(10, Snake.ST);
    slider.setValue(79);
    assertEquals(21, Snake.ST);
    slider.setValue(0);
    assertEquals(5000, Snake.ST);
    window(with("-t", "40"));
    assertEquals(316, Snake.ST);
    assertEquals(100, all(window(with("-t", "200")), JSlider.class).get(0).getValue());
    assertEquals(0, Snake.ST);
  }

  @Test public void goStartsTheGameAtOnce() throws Exception
  {
    // -go starts the game without a click, running the -exec command.
    Snake s = window(with("-go", "-exec", player("1", "S", "S")));
    s.current.join();
    assertTrue(s.err.getText(), s.err.getText().contains("You played for 2 moves, and ate 0 food."));
  }

  // The player closes its output a second before it exits, so the status has to be waited for.
  @Test public void novisPlaysAWholeGame() throws Exception
  {
    String out = java(with("-novis", "-exec", player("1", "S", "S")));
    assertTrue(out, out.contains("player started"));
    assertTrue(out, out.endsWith("Game over because your program exited with status: 0\n"
        + "You played for 2 moves, and ate 0 food.\nexit 0"));
  }

  @Test public void mistakesAreReported() throws Exception
  {
    // A bad number and a missing value give the same message.
    assertEquals("Your command line parameters are invalid.\nexit 1", java("-N", "x"));
    assertEquals("Your command line parameters are invalid.\nexit 1", java("-s"));
    assertEquals("You must specify an executable when using the -novis or -go options\nexit 1", java("-novis"));
    // A command that cannot start still exits with status 0 and a score of 0.
    String out = java(with("-novis", "-exec", "no-such-program"));
    assertTrue(out, out.contains("Your program has terminated (or failed to start).\n"
        + "You played for 0 moves, and ate 0 food.\nexit 0"));
  }

  @Test public void stepsTurnsEatingAndGrowth()
  {
    Snake s = game(2, 0);
    // (3,0) (3,1) (3,2) eats, then two moves grow the snake to 3 cells and one moves its tail.
    int[] reply = s.moveSnake("RLSSLL");
    // From (2,0) facing +y: R to (3,0), L to (3,1), S to (3,2) eats, S to (3,3), L to (2,3), L to
    // (2,2).
    assertEquals(2, s.sx);
    assertEquals(2, s.sy);
    assertEquals(6, s.moves);
    assertEquals(1, s.food);
    // The reply is the new food's x and y, also written to the board and to fx, fy.
    assertEquals(2, reply.length);
    assertEquals(1, s.board[reply[0]][reply[1]]);
    assertEquals(reply[0], s.fx[0]);
    assertEquals(reply[1], s.fy[0]);
    assertEquals(3, s.head - s.tail + 1);
    // The tail has moved past the eaten cell, leaving (3,3), (2,3) and (2,2).
    assertEquals(0, s.board[3][2]);
    assertEquals(2, s.board[3][3]);
  }

  @Test public void wallObstacleAndBadCharacterEndTheGame()
  {
    // L turns to -x at (1,0), then L turns to -y and leaves the board.
    assertArrayEquals(new int[] { -1 }, game(2, 0).moveSnake("LL"));
    Snake s = game(2, 0);
    s.board[2][1] = -1;
    assertArrayEquals(new int[] { -1 }, s.moveSnake("S"));
    s = game(2, 0);
    // S reaches (2,1), then X is no move, so sy stays 1 and the game stops.
    assertArrayEquals(new int[] { -1 }, s.moveSnake("SX"));
    assertEquals(1, s.sy);
    assertFalse(s.running);
  }

  @Test public void theTailCellIsFreeUnlessTheSnakeGrows()
  {
    // A square, head at (2,1) facing -x; turning left steps onto the tail at (2,0).
    Snake s = game(2, 0, 3, 0, 3, 1, 2, 1);
    // Direction 3 is -x; L turns it to -y, onto (2,0).
    s.dir = 3;
    assertArrayEquals(new int[0], s.moveSnake("L"));
    s = game(2, 0, 3, 0, 3, 1, 2, 1);
    s.dir = 3;
    // With ate nonzero the tail stays this step, so the same turn hits it.
    s.ate = 1;
    assertArrayEquals(new int[] { -1 }, s.moveSnake("L"));
  }

  @Test public void runnerWritesTheMapAndTheFoodPlaced() throws Exception
  {
    // The count goes first, so {3, 7} becomes "2 3 7".
    assertEquals("2 3 7\n", Runner.format(new int[] { 3, 7 }));
    Snake s = game(2, 0);
    play(s, player("1", "R", "L", "S"));
    // N, M, K, start 2 0, two empty obstacle lines, food 1 3 and 1 2, empty replies to R and L,
    // then S eats at (3,2) and the reply gives the new food.
    assertEquals("5\n1\n2\n2\n0\n0\n0\n1 3\n1 2\n0\n0\n2 " + s.fx[0] + " " + s.fy[0] + "\n", in());
  }

  @Test public void runnerStopsAfterAThousandRounds() throws Exception
  {
    // From (2,2) all L moves circle (1,2), (1,1), (2,1), (2,2), never reaching food at (3,2), so
    // the one-cell snake survives until the round limit.
    String out = play(game(2, 2), player("1", String.join(" ", Collections.nCopies(1001, "L"))));
    assertTrue(out, out.contains("Game over due to 1,000 calls to moveSnake\nYou played for 1000 moves"));
  }

  @Test public void sameSeedSameMap()
  {
    assertMap(generated(7, 30, 10, 4, 0.3), generated(7, 30, 10, 4, 0.3));
  }

  @Test public void obstaclesKeepTheFreeCellsJoinedAndFoodAndStartAreFree()
  {
    Snake s = generated(7, 30, 10, 4, 0.4);
    assertEquals(2, s.board[s.sx][s.sy]);
    int obstacles = 0, food = 0;
    for (int[] row : s.board)
    {
      for (int i = 0; i < row.length; i++)
      {
        if (row[i] == -1) obstacles++;
        if (row[i] == 1) food++;
        // Food and snake cells are cleared so floodFill from the start can reach every free cell.
        if (row[i] > 0) row[i] = 0;
      }
    }
    assertTrue(obstacles > 100);
    assertEquals(s.ox.length, obstacles);
    assertEquals(10, food);
    // If the flood reaches all 900 cells but the obstacles, the free cells are joined.
    assertEquals(30 * 30 - obstacles, s.floodFill(s.sx, s.sy));
  }
}
