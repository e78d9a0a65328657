// Stand-in for the player's own program, which Snake runs as a child process: a greedy player that
// reads the map as Runner writes it and steps toward the nearest food. Run it as
// java stubs/Player.java
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Player
{
  public static void main(String[] args)
  {
    Scanner in = new Scanner(System.in);
    int N = in.nextInt(), M = in.nextInt(), K = in.nextInt();
    int x = in.nextInt(), y = in.nextInt();
    int[] ox = read(in), oy = read(in);
    boolean[][] blocked = new boolean[N][N];
    for (int i = 0; i < ox.length; i++) blocked[ox[i]][oy[i]] = true;
    List<int[]> food = new ArrayList<int[]>();
    int[] fx = read(in), fy = read(in);
    for (int i = 0; i < fx.length; i++) food.add(new int[] { fx[i], fy[i] });
    System.err.println("Player: N=" + N + ", M=" + M + ", K=" + K + ", " + ox.length + " obstacles");
    // Body cells from tail to head; the tail stays blocked too, which is only cautious.
    ArrayDeque<int[]> body = new ArrayDeque<int[]>();
    body.add(new int[] { x, y });
    blocked[x][y] = true;
    // Direction 0 is +y and R turns clockwise, as in Snake.
    int dx[] = { 0, 1, 0, -1 }, dy[] = { 1, 0, -1, 0 };
    String moves = "SRL";
    int turn[] = { 0, 1, 3 };
    int dir = 0, ate = 0;
    while (true)
    {
      // A blocked move scores just under the worst, so it is taken only when nothing is free.
      int best = 0, bestDist = Integer.MAX_VALUE;
      for (int t = 0; t < 3; t++)
      {
        int d = (dir + turn[t]) % 4, nx = x + dx[d], ny = y + dy[d];
        int dist = Integer.MAX_VALUE - 1;
        if (nx >= 0 && ny >= 0 && nx < N && ny < N && !blocked[nx][ny])
        {
          dist = Integer.MAX_VALUE - 2;
          for (int[] f : food) dist = Math.min(dist, Math.abs(f[0] - nx) + Math.abs(f[1] - ny));
        }
        if (dist < bestDist) { best = t; bestDist = dist; }
      }
      System.out.println(moves.charAt(best));
      dir = (dir + turn[best]) % 4;
      x += dx[dir];
      y += dy[dir];
      if (ate == 0)
      {
        int[] tail = body.poll();
        blocked[tail[0]][tail[1]] = false;
      }
      else ate--;
      body.add(new int[] { x, y });
      blocked[x][y] = true;
      for (int i = 0; i < food.size(); i++)
      {
        if (food.get(i)[0] == x && food.get(i)[1] == y)
        {
          food.remove(i--);
          ate += K;
        }
      }
      if (!in.hasNextInt()) break;
      // The reply's count is of numbers, two for each food placed.
      int[] placed = read(in);
      for (int i = 0; i < placed.length; i += 2) food.add(new int[] { placed[i], placed[i + 1] });
    }
  }
  // Reads a "count v1 v2 ..." line.
  static int[] read(Scanner in)
  {
    int[] arr = new int[in.nextInt()];
    for (int i = 0; i < arr.length; i++) arr[i] = in.nextInt();
    return arr;
  }
}
