/*
 * Game rules, map generator and Swing front end for a snake driven by an external program.
 * generate builds an N by N board from the seeded generator r: obstacles that keep the free cells
 * connected, M food cells and a start cell, which then share state with the circular body buffer
 * bx/by and its head and tail indices. moveSnake is called from a Runner thread and applies a
 * string of L, R and S turns one cell at a time; each food eaten delays the tail for K steps and
 * is moved to a new free cell. Vis paints that same state on the event thread, and each step holds
 * its painting lock. main parses options, fills in unset parameters, and either builds the window,
 * whose buttons stop, regenerate or start a Runner, or with -novis starts a Runner at once and
 * prints messages instead.
 */
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Label;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Snake extends JFrame implements WindowListener, ChangeListener {

  boolean novis;
    /**
     * Milliseconds slept after each drawn step; set by the speed slider and by -t.
     */
    static int ST = 20;
    Vis view;
    int fx[], fy[];
    int ox[], oy[];
    int N, M, K;
    void swap(int arr[], int i, int j) { int t = arr[i]; arr[i] = arr[j]; arr[j] = t; }
    public void windowActivated(WindowEvent e)
  {
  }
  public void windowDeactivated(WindowEvent e)
  {
  }
  public void windowOpened(WindowEvent e)
  {
  }
  public void windowClosing(WindowEvent e)
  {
    // Destroys the child program before exiting so the game's process ends with the window.
    if (current != null && current.process != null) 
    {
      current.process.destroy();
    }
    System.exit(0);
  }
  public void windowClosed(WindowEvent e)
  {
  }
  public void windowIconified(WindowEvent e)
  {
  }
  public void windowDeiconified(WindowEvent e)
  {
  }
    
    /**
     * -1 marks the obstacle probability as unset; main then draws one in [0, 0.5).
     */
    double p = -1;
    /**
     * dir indexes dx and dy: 0 is +y, 1 is +x, 2 is -y and 3 is -x, and because Vis draws y
     * upward, R turns clockwise.
     */
    int sx, sy, dir;
    int dy[] = new int[]{ 1, 0, -1, 0 };
    int dx[] = new int[]{ 0, 1, 0, -1 };
    /**
     * Circular buffer of body cells of length N*N; tail is the oldest cell and head the newest.
     */
    int bx[], by[];
    /**
     * Steps still to be taken without moving the tail; each food adds K.
     */
    int head, tail, ate;
    // board cells: 0 free, -1 obstacle, 1 food, 2 snake, -2 marked by floodFill
    int board[][];
    StringBuffer msg = new StringBuffer("Standard Error from your program, as well as other messages will appear here");
    Random r;
    /**
     * With the window shown, the message goes only to the text area; without it, it is only
     * printed.
     */
    void addMessage(String s) 
    {
      if (!novis)
      {
        addMessage(s, false);
      }
      else System.out.println(s); 
    }
    void addMessage(String s, boolean print)
    {
      // Holding msg keeps lines from the Runner thread and the stderr thread from being
      // interleaved in the buffer.
      synchronized (msg)
      {
        if (print) System.out.println(s);
        if (!novis)
        {
          msg.append('\n').append(s);
        }
      }
      if (!novis)
      {
        err.setText(msg.toString());
      }
    }
    // Marks the free cells reachable from (x, y) with -2 and returns how many there are.
    int floodFill(int x, int y)
    {
        // Each cell is marked -2 when it is queued, so it enters the queue at most once and N*N
        // slots are always enough; used counts the cells taken off the queue, the start cell
        // included, and callers must turn the -2 marks back to 0.
        int qx[] = new int[N*N];
        int qy[] = new int[N*N];
        int ah = 0, at = 1;
        qx[ah] = x; qy[ah] = y;
        board[x][y] = -2;
        int used = 0;
        while (ah < at)
        {
            int X = qx[ah], Y = qy[ah];
            ah++;
            used++;
            if (X < N-1 && board[X+1][Y] == 0)
            {
                qx[at] = X+1; qy[at] = Y;
                at++;
                board[X+1][Y] = -2;
            }
            if (X > 0 && board[X-1][Y] == 0)
            {
                qx[at] = X-1; qy[at] = Y;
                at++;
                board[X-1][Y] = -2;
            }
            if (Y < N-1 && board[X][Y+1] == 0)
            {
                qx[at] = X; qy[at] = Y+1;
                at++;
                board[X][Y+1] = -2;
            }
            if (Y > 0 && board[X][Y-1] == 0)
            {
                qx[at] = X; qy[at] = Y-1;
                at++;
                board[X][Y-1] = -2;
            }
        }
        return used;
    }
    /**
     * With random false the four parameter draws are still made and discarded, so the rest of the
     * sequence, and the map, match what a random call with the same seed and parameters would
     * produce.
     */
    public void generate(boolean random)
    {
      if (random)
      {
        N = r.nextInt(81) + 20;
        M = r.nextInt(16) + 5;
        K = r.nextInt(8) + 3;
        p = r.nextDouble() / 2;
      }
      else
      {
            // draw the same values so the map depends only on the seed
            r.nextInt(81);
            r.nextInt(16);
            r.nextInt(8);
            r.nextDouble();
      }
            // Every counter and the snake state are reset so a regenerated map starts a fresh
            // game.
            food = 0;
            moves = 0;
            used = 0;
            ate = 0;
            dir = 0;
            tail = 0;
            head = 0;
            fx = new int[M];
            fy = new int[M];
            board = new int[N][N];
            int mx[] = new int[N*N], my[] = new int[N*N];
            int ind = 0;
            // Each cell becomes an obstacle candidate with probability p and is swapped into a
            // random earlier slot of mx/my, so candidates are tried in random order.
            for (int i = 0; i < N; i++)
                for (int j = 0; j < N; j++)
                    if (r.nextDouble() < p)
                    {
                        mx[ind] = i;
                        my[ind] = j;
                        int nxt = r.nextInt(ind+1);
                        swap(mx, ind, nxt);
                        swap(my, ind, nxt);
                        ind++;
                    }
            int obs = 0;
            for (int k = 0; k < ind; k++)
            {
                board[mx[k]][my[k]] = -1;
                // The obstacle stays only if a flood from the first free cell reaches N*N - obs -
                // 1 cells: with N=20 and 5 kept obstacles, 394 cells must be reached; if no free
                // cell is left, already stays 0 and the cell is freed again.
                int already = 0;
                // keep the obstacle only if the free cells stay connected
                for (int i = 0; i < N; i++)
                {
                    for (int j = 0; j < N; j++)
                    {
                        if (board[i][j] == 0)
                        {
                            if (floodFill(i, j) == N*N - obs - 1)
                            {
                                already = 1;
                            }
                            // Setting i to N ends the outer loop too, so only one fill is made per
                            // candidate.
                            i = N;
                            break;
                        }
                    }
                }
                if (already != 0)
                {
                    used++;
                    obs++;
                }
                else
                {
                    board[mx[k]][my[k]] = 0;
                }
                // Clears the fill marks so the next check sees those cells as free again.
                for (int i = 0; i < N; i++)
                {
                    for (int j = 0; j < N; j++) if (board[i][j] == -2) board[i][j] = 0;
                }
            }
            System.out.println("N=" + N + ", M=" + M + ", K=" + K + ", p=" + p);
            // Obstacle lists are rebuilt from the final board in row-major order, so only kept
            // obstacles appear.
            ox = new int[obs]; oy = new int[obs];
            int ctx = 0;
            for (int i = 0; i < N; i++)
                for (int j = 0; j < N; j++)
                    if (board[i][j] == -1)
                    {
                        ox[ctx] = i;
                        oy[ctx++] = j;
                    }
            // An occupied random cell is retried by stepping i back, so food lands only on free
            // cells.
            for (int i = 0; i < fx.length; i++)
            {
                int nx = r.nextInt(N), ny = r.nextInt(N);
                if (board[nx][ny] != 0)
                {
                    i--;
                }
                else
                {
                    board[nx][ny] = 1;
                    // used counts occupied cells: kept obstacles, food and the snake's cells.
                    used++;
                    fx[i] = nx;
                    fy[i] = ny;
                }
            }
            dir = 0;
            // The start cell is a random cell that is neither obstacle nor food.
            do
            {
                sx = r.nextInt(N);
                sy = r.nextInt(N);
            } while (board[sx][sy] != 0);
            bx = new int[N*N];
            by = new int[N*N];
            bx[0] = sx;
            by[0] = sy;
            head = 0;
            tail = 0;
            used++;
            board[bx[head]][by[head]] = 2;
    }
    public class Vis extends JPanel
    {
    BufferedImage bi;
    /**
     * Lock shared with moveSnake, so a frame never shows a half-applied step.
     */
    Object painting = new Object();
        public void paint(Graphics g)
        {
          if (novis) return;
          synchronized (painting) 
          {
            // fx is null until the first generate, so nothing is drawn before then.
            if (fx == null) return;
            // w is the square cell size; wl and wu centre the board, and cell y is drawn from
            // getHeight() - y*w - wu, so with a 500 pixel panel and N=20, w=25, wu=25 and row 0
            // fills pixels 475 to 500.
            int w = Math.min(getWidth() / N, getHeight() / N);
            int wl = (getWidth() - N * w) / 2;
            int wu = (getHeight() - N * w) / 2 + w;
            
            Graphics2D g2 = (Graphics2D)g;
            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            g2.setColor(Color.white);
            g2.fillRect(0, 0, getWidth(), getHeight());
            g2.setColor(Color.black);
            g2.drawLine(wl-1, getHeight()-wu+1+w, wl-1, getHeight()-wu-N*w-1+w);
            g2.drawLine(wl+1+N*w, getHeight()-wu+1+w, wl+1+N*w, getHeight()-wu-N*w-1+w);
            g2.drawLine(wl-1, getHeight()-wu+1+w, wl+N*w+1, getHeight()-wu+1+w);
            g2.drawLine(wl-1, getHeight()-wu-N*w-1+w, wl+N*w+1, getHeight()-wu-N*w-1+w);
            g2.setColor(Color.green);
            for (int i = 0; i < fx.length; i++)
            {
                // Food set to -1 was eaten when no new food was placed, so it is skipped.
                if (fx[i] != -1)
                {
                    g2.fillOval(fx[i] * w + wl, getHeight() - fy[i] * w - wu, w, w);
                }
            }
            g2.setColor(Color.black);
            for (int i = 0; i < ox.length; i++)
            {
                g2.fillRect(ox[i] * w + wl, getHeight() - wu - oy[i] * w, w, w);
            }
            // Body length from the circular indices: with N*N=400, tail 398 and head 1, 1 - 398 +
            // 1 = -396, plus 400 gives 4 cells.
            int used = head - tail + 1;
            if (used < 0) used += N*N;
            for (int i = 0; i < used; i++)
            {
                // Shades from red at the tail (i=0) to pure blue at the head (i=used-1).
                g2.setColor(new Color((used-i-1)*255/used, 0, (i+1)*255/used));
                g2.fillOval(bx[(i + tail)%bx.length] * w + wl, getHeight() - wu - by[(i + tail)%bx.length] * w, w, w);
            }
            g2.setColor(Color.gray);
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
            g2.setFont(new Font(g2.getFont().getName(), Font.PLAIN, N*w/6));
            FontMetrics fm = g2.getFontMetrics();
            String txt = "" + moves;
            int wd = fm.stringWidth(txt);
            int ht = fm.getAscent();
            g2.drawString(txt, getWidth() / 2 - wd / 2, getHeight()/2 + ht/2);
            
          }
        }
    }
    int moves = 0;
    int food = 0;
    /**
     * Cleared when a game ends or by stop; moveSnake checks it before each character.
     */
    boolean running;
    int used = 0;
    JTextArea err;
    JTextField fileName;
    /**
     * Returns the x,y pairs of food placed during this call, or the single value -1 when the game
     * ended; if running is already false it returns an empty array.
     */
    int[] moveSnake(String mv)
    {
      int[] foodChanges = new int[2 * 10000];
      int ptr = 0;
      for (int mp = 0; mp < mv.length() && running; mp++)
      {
        // A step changes the snake, board and food together, so it holds paint's lock; the sleep
        // below stays outside it.
        synchronized (novis ? this : view.painting)
        {
            // R adds 1 and L adds 3 mod 4, so from dir 0 R gives 1 and L gives 3.
            if (mv.charAt(mp) == 'R') dir = (dir + 1) % 4; 
            else if (mv.charAt(mp) == 'L') dir = (dir + 3) % 4;
            else if (mv.charAt(mp) == 'S') ;
            else 
            {
                addMessage("Game over due to invalid character: " + mv.charAt(mp) + " in string: " + mv);
                running = false;
              return new int[] { -1 };
            }
            sx += dx[dir];
            sy += dy[dir];
                
            // Walls and obstacles are checked before the tail moves.
            if (sx < 0 || sx >= N || sy < 0 || sy >= N || board[sx][sy] == -1)
            {
                addMessage("Game over due to snake death");
                running = false;
                return new int[] { -1 };
            }
      // The tail leaves first, so the head may enter the cell the tail just freed; while ate is
      // positive the tail stays and used grows by the new head cell.
      if (ate == 0)
      {
        board[bx[tail]][by[tail]] = 0;
        tail = (tail + 1) % bx.length;
      } else {
        used++;
        ate--;
      }
                
            // A cell still marked 2 after the tail moved is part of the body, so this is a
            // collision with itself.
            if (board[sx][sy] == 2)
            {
                addMessage("Game over due to snake death");
                running = false;
                return new int[] { -1 };
            }
            head++;
            head %= bx.length;
            bx[head] = sx; by[head] = sy;
            int nx, ny;
            // The eaten food moves to a random free cell, which is reported to the program, and
            // its entry in fx/fy is updated; when used exceeds N*N it is marked -1 and no new food
            // is placed.
            if (board[sx][sy] == 1)
            {
                if (used <= N*N)
                {
                    do
                    {
                        nx = r.nextInt(N);
                        ny = r.nextInt(N);
                    } while (board[nx][ny] != 0);
                    board[nx][ny] = 1;
                    foodChanges[ptr++] = nx;
                    foodChanges[ptr++] = ny;
                    for (int i = 0; i < fx.length; i++)
                    {
                        if (fx[i] == sx && fy[i] == sy)
                        {
                            fx[i] = nx;
                            fy[i] = ny;
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < fx.length; i++)
                    {
                        if (fx[i] == sx && fy[i] == sy)
                        {
                            fx[i] = -1;
                            fy[i] = -1;
                        }
                    }
                }
                // With K=3, the next three steps leave the tail in place and the body grows by
                // three cells.
                ate += K;
                food++;
            }
            board[sx][sy] = 2;
            moves++;
            // The cap is on total moves over the game, across every call.
            if (moves == 20000)
            {
                addMessage("Game over due to 20,000 moves.");
                running = false;
              return new int[] { -1 };
            }
        }
      // Each character is drawn and followed by the sleep outside the step's lock, so painting can
      // run while this thread waits.
      if (!novis)
      {
        synchronized (view.painting)
        {
          view.repaint();
        }
        try { Thread.sleep(ST); } catch (Exception e) { e.printStackTrace(); }
      }
        }
        // Only the filled part of the buffer is returned, so the array length is twice the number
        // of new food cells.
        int[] foodChanges1 = new int[ptr];
        System.arraycopy(foodChanges, 0, foodChanges1, 0, ptr);
        return foodChanges1;
    }
    
    /**
     * Slider values from 80 to 100 give 20 down to 0 ms; below 80 the delay rises along an
     * exponential curve to 5000 ms at 0.
     */
    public void stateChanged(ChangeEvent e) {
        JSlider j = (JSlider)e.getSource();
        if (j.getValue() >= 80) ST = 100 - j.getValue();
        else ST = (int)(5000 * Math.pow(0.9333096363135965, j.getValue()));
    }
    
    int seed = 1;
    Runner current;
    /**
     * Clears both flags and destroys the process so the Runner's blocking read ends, then joins it
     * so the next generate cannot overlap the old game.
     */
    void stop()
    {
      running = false;
      if (current != null) 
      {
        current.running = false;
        try
        {
          if (current.process != null) 
          {
            current.process.destroy();
          }
          current.join();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    public static void main(String[] args) { 
        Snake p = new Snake();
        p.seed = new Random().nextInt();
        p.r = new Random(p.seed);
        boolean go = false;
        p.procname = "Enter your executable and its arguments here";
        int stick = 80;
      int width = 600;
      int height = 800;
      try
      {

        for (int i = 0; i < args.length; i++)
        {
          // Each option reads the next argument; a missing or non-numeric value throws and ends
          // the program with an error.
          if (args[i].equals("-N")) p.N = Integer.parseInt(args[i+1]);
          else if (args[i].equals("-M")) p.M = Integer.parseInt(args[i+1]);
          else if (args[i].equals("-K")) p.K = Integer.parseInt(args[i+1]);
          else if (args[i].equals("-p")) p.p = Double.parseDouble(args[i+1]);
          else if (args[i].equals("-s")) 
          {
            p.seed = Integer.parseInt(args[i+1]);
            p.r = new Random(p.seed);
          }
          else if (args[i].equals("-t")) 
          {
            stick = Integer.parseInt(args[i+1]);
            if (stick > 100) stick = 100;
            else if (stick < 0) stick = 0;
            // Same delay mapping as stateChanged, with the value first clamped to 0 to 100.
            if (stick >= 80) ST = 100 - stick;
            else ST = (int)(5000 * Math.pow(0.9333096363135965, stick));
          }
          else if (args[i].equals("-exec")) {
            p.procname = args[i+1];
          }
          else if (args[i].equals("-novis")) {
            go = true;
            p.novis = true;
          }
          else if (args[i].equals("-go")) {
            go = true;
          }
          else if (args[i].equals("-width")) width = Integer.parseInt(args[i+1]);
          else if (args[i].equals("-height")) height = Integer.parseInt(args[i+1]);
        }
      }
      catch(Exception e)
      {
        System.err.println("Your command line parameters are invalid.");
        System.exit(1);
      }
      
      // The placeholder text means no executable was given: -novis then exits, while -go just does
      // not start.
      if ((p.novis || go) && p.procname.startsWith("Enter your exec"))
      {
        System.err.println("You must specify an executable when using the -novis or -go options");
        if (p.novis) System.exit(1);
        else go = false;
      }
        // Unset values are drawn from r in the order generate uses; r is then reseeded, so
        // generate(false) skips those four draws and the map depends only on the seed and the
        // parameters.
        if (p.N == 0)
        {
            p.N = p.r.nextInt(81) + 20;
        }
        if (p.M == 0)
        {
            p.M = p.r.nextInt(16) + 5;
        }
        if (p.K == 0)
        {
            p.K = p.r.nextInt(8) + 3;
        }
        if (p.p == -1)
        {
            p.p = p.r.nextDouble() / 2;
        }
    if (!p.novis)
    {
    p.r = new Random(p.seed);
    p.generate(false);
    p.view = p.new Vis();

    JSlider js = new JSlider(JSlider.HORIZONTAL, 0, 100, stick);
    js.addChangeListener(p);
    js.setMajorTickSpacing(20);
    js.setMinorTickSpacing(5);
    js.setPaintTicks(true);
    js.setPaintLabels(true);
    js.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
    
    p.err = new JTextArea(10, 60);
    p.err.setText(p.msg.toString());
    JScrollPane jsp = new JScrollPane(p.err);
    JSplitPane js2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, p.view, jsp);
    js2.setDividerLocation(height-300);

    
    JPanel cp1 = new JPanel();
    cp1.setLayout(new BoxLayout(cp1, BoxLayout.PAGE_AXIS));
    JLabel jl = new JLabel("Speed");
    jl.setAlignmentX(Component.CENTER_ALIGNMENT);
    js2.setAlignmentX(Component.CENTER_ALIGNMENT);
    cp1.add(jl);
    cp1.add(js);

    p.err.setEditable(false);
    
    JPanel cp = new JPanel();
    cp.setLayout(new BoxLayout(cp, BoxLayout.LINE_AXIS));
    final JTextField N = new JTextField("" + p.N);
    final JTextField M = new JTextField("" + p.M);
    final JTextField K = new JTextField("" + p.K);
    final JTextField P = new JTextField("" + p.p);
    final JTextField seed = new JTextField("" + p.seed);
    cp.add(new Label("N: "));
    cp.add(N);
    cp.add(new Label("M: "));
    cp.add(M);
    cp.add(new Label("K: "));
    cp.add(K);
    cp.add(new Label("p: "));
    cp.add(P);
    cp.add(new Label("seed: "));
    cp.add(seed);
    cp.setAlignmentX(Component.CENTER_ALIGNMENT);
    
    JPanel cp2 = new JPanel();
    cp2.setLayout(new BoxLayout(cp2, BoxLayout.LINE_AXIS));
    JButton jbg = new JButton("Generate Map");
    JButton jbr = new JButton("New Parameters and Map");
    JButton jbs = new JButton("Start Simulation");
    JButton jbe = new JButton("Stop Simulation");
    cp2.add(jbg);
    cp2.add(jbr);
    cp2.add(jbs);
    cp2.add(jbe);

      // Regenerates from the typed fields with the typed seed, so the same values always give the
      // same map.
      jbg.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      p.stop();
      p.seed = Integer.parseInt(seed.getText());
            p.N = Integer.parseInt(N.getText());
            p.M = Integer.parseInt(M.getText());
            p.K = Integer.parseInt(K.getText());
            p.p = Double.parseDouble(P.getText());
            p.r = new Random(p.seed);
      p.generate(false);
      p.view.repaint();
    }
      });
      jbr.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      p.stop();
      // An unchanged seed field means a new seed is drawn from r; an edited field is used as
      // typed.
      if (p.seed == Integer.parseInt(seed.getText())) {
        p.seed = p.r.nextInt();
      }
      else
      {
        p.seed = Integer.parseInt(seed.getText());
      }
            p.r = new Random(p.seed);
      p.generate(true);
      N.setText("" + p.N);
      M.setText("" + p.M);
      K.setText("" + p.K);
      P.setText("" + p.p);
      seed.setText("" + p.seed);
      p.view.repaint();
    }
      });
      // The map is rebuilt from the seed before each run, because a previous game changed the
      // board, food and r.
      jbs.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      p.stop();
            p.r = new Random(p.seed);
      p.generate(false);
      p.procname = p.fileName.getText();
      p.current = new Runner(p);
      p.current.start();
    }
      });
      jbe.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      p.stop();
    }
      });
      
    JPanel cp3 = new JPanel();
    
      JButton brop = new JButton("Select Executable");
      p.fileName = new JTextField(p.procname);
      cp3.add(brop);
      cp3.add(p.fileName);
      cp3.setLayout(new BoxLayout(cp3, BoxLayout.LINE_AXIS));
      
      brop.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      JFileChooser jfc = new JFileChooser();
      if (jfc.showOpenDialog(p) == JFileChooser.APPROVE_OPTION) {
        p.fileName.setText(p.procname = jfc.getSelectedFile().getPath());
      }
    }
      });
    
    JPanel cp5 = new JPanel();
    cp5.setLayout(new BoxLayout(cp5, BoxLayout.PAGE_AXIS));
    cp5.add(cp);
    cp5.add(cp2);
    cp5.add(cp3);

    p.add(cp1, BorderLayout.NORTH);
    p.add(js2, BorderLayout.CENTER);
    p.add(cp5, BorderLayout.SOUTH);
    
    p.addWindowListener(p);
    p.setSize(width, height);
    p.setVisible(true);
    // -go starts the program as soon as the window is shown, using the executable field.
    if (go)
    {
      p.procname = p.fileName.getText();
      p.current = new Runner(p);
      p.current.start();
    }
    } else { // no visualization
      // Without a window, the game is generated and run at once, and messages are printed instead
      // of shown.
      p.r = new Random(p.seed);
      p.generate(false);
          p.current = new Runner(p);
          p.current.start();
    }
    }
  String procname = "";
  /**
   * Runtime.exec splits this string on whitespace into the command and its arguments.
   */
  String getProcessName()
  {
    return procname;
  }
}
